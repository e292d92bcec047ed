/*
 * Carries the user's language, default e-mail address and country together; set once in the
 * constructor and only read afterwards.
 */
package com.calveza.model;

/**
 * The user's stored choices: language, default e-mail address and country.
 */
public class UserInformation {
	private String languageSelection;
	private String defaultEmailId;
	private String countrySelection;

	public UserInformation(String languageSelection, String defaultEmailId, String countrySelection) {
		this.languageSelection = languageSelection;
		this.defaultEmailId = defaultEmailId;
		this.countrySelection = countrySelection;
	}

	public String getLanguageSelection() {
		return languageSelection;
	}

	public String getDefaultEmailId() {
		return defaultEmailId;
	}

	public String getCountrySelection() {
		return countrySelection;
	}
}
