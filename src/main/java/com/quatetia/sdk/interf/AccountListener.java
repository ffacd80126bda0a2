/*
 * Callbacks for a successful login, which carries the user's data, and for logout.
 */
package com.quatetia.sdk.interf;

import com.quatetia.sdk.SdkUser;

public interface AccountListener {

	void didLoginSuccess(SdkUser user);

	void didLogout();
}
