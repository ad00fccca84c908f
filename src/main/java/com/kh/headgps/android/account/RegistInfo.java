package com.kh.headgps.android.account;

import java.io.InputStream;

/**
 * The fields of one registration (msg_newuser): the name, e-mail and password entered in RegistFragment
 * and the encrypted photo stream from RegistPhotoFragment.
 */
final class RegistInfo {

	private String userName;

	private String email;

	private String password;

	private InputStream photo;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public InputStream getPhoto() {
		return photo;
	}

	public void setPhoto(InputStream photo) {
		this.photo = photo;
	}
}
