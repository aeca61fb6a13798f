/*
 * Stand-in for the AdColony SDK's user metadata (com.adcolony.sdk.AdColonyUserMetadata): holds
 * the values in memory.
 */
package com.adcolony.sdk;

public class AdColonyUserMetadata {

	int age;
	String education;
	String gender;

	public AdColonyUserMetadata setUserAge(int age) {
		this.age = age;
		return this;
	}

	public AdColonyUserMetadata setUserEducation(String education) {
		this.education = education;
		return this;
	}

	public AdColonyUserMetadata setUserGender(String gender) {
		this.gender = gender;
		return this;
	}
}
