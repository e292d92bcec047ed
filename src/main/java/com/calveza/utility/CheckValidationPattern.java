/*
 * Checks an e-mail address against one anchored pattern; null is rejected without matching.
 */
package com.calveza.utility;

import java.util.regex.Pattern;

/**
 * Patterns that user input is checked against.
 */
public class CheckValidationPattern {
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean validateEmail(String emailAddress) {
		return emailAddress != null && EMAIL_PATTERN.matcher(emailAddress).matches();
	}
}
