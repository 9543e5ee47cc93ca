/*
 * Logs users in and changes passwords against UsersDao by comparing the stored password with the
 * one given, and throws LoginException for an unknown user or a wrong password.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.login.LoginException;
import com.welvevia.hydramanager.dao.AuthoritiesDao;
import com.welvevia.hydramanager.dao.UsersDao;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.service.UserManager;

public class UserManagerImpl implements UserManager {

	UsersDao usersDao;
	AuthoritiesDao authoritiesDao;

	public User login(String userName, String password) {
		return getUser(userName, password);
	}

	public void changePassword(String user, String oldPwd, String newPwd) {
		User u = usersDao.get(user);
		if (u == null)
			throw new LoginException("Invalid user");
		// A null old password always fails, even when the stored one is null.
		if (oldPwd == null || !oldPwd.equals(u.getPassword()))
			throw new LoginException("Invalid password");
		u.setPassword(newPwd);
		usersDao.put(u);
	}

	private User getUser(String userName, String password) {
		// A guest login with a null password uses the user name as the password, so "guest" logs
		// in with password "guest"; the check ignores case, and the password keeps the case typed.
		if (userName.equalsIgnoreCase("guest") && password == null)
			password = userName;
		User user = usersDao.get(userName);
		if (user != null) {
			if (password != null && password.equals(user.getPassword())) {
				// Authorities are loaded only after the password matches, and they are attached to
				// the returned user.
				user.setAuthorities(authoritiesDao.get(userName));
				return user;
			} else {
				throw new LoginException("Invalid password");
			}
		}
		throw new LoginException("Invalid user");
	}

	public void setUsersDao(UsersDao usersDao) {
		this.usersDao = usersDao;
	}

	public void setAuthoritiesDao(AuthoritiesDao authoritiesDao) {
		this.authoritiesDao = authoritiesDao;
	}
}
