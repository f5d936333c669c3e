/*
 * Parcelable city entry, so cities can be passed in Intents and bundles. writeToParcel and CREATOR
 * must keep the same order (name, code, letter) because the parcel holds the three strings without
 * keys.
 */
package com.elsavo.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the home-screen city list: name, city code and the index letter it is listed under.
 */
public class City implements Parcelable {

	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {

		@Override
		public City createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these three reads match the write order
			// of name, code and letter.
			return new City(source.readString(), source.readString(), source.readString());
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};

	private String name;

	private String code;

	private String letter;

	public City(String name, String code, String letter) {
		this.name = name;
		this.code = code;
		this.letter = letter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCode() {
		return code;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(letter);
	}
}
