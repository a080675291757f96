/*
 * Lists the four input modes a password view can switch between.
 */
package com.ralvetra.app.park.inter;

public enum PasswordType {
	NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
