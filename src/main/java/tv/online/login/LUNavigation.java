/*
 * Navigation targets for the login flow: the login page, the main page, and exit.
 */
package tv.online.login;

public interface LUNavigation {
    void toLoginPage();

    void toMainPage();

    void exit();
}
