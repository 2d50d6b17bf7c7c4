/*
 * Stand-in for the ad request of Google's mobile ads SDK, which no registry here serves. It only
 * carries the targeting that the app's ad settings give; nothing is sent anywhere.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public class AdRequest {
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	final int gender;
	final Date birthday;
	final Location location;
	final boolean childDirected;

	private AdRequest(Builder builder) {
		gender = builder.gender;
		birthday = builder.birthday;
		location = builder.location;
		childDirected = builder.childDirected;
	}

	public static class Builder {
		private int gender = GENDER_UNKNOWN;
		private Date birthday;
		private Location location;
		private boolean childDirected;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public Builder setBirthday(Date birthday) {
			this.birthday = birthday;
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
