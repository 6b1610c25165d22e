/*
 * Carries the login box's texts from the code that asks for a login to the box that shows it. The
 * constructor stores the six values once, and each getter hands its value back as given.
 * AppClient, for example, builds one with its title, "User", "Password", "OK", "Exit" and false.
 */
package mirilia;

/**
 * The texts of the login box: its title, the labels of the two fields, the
 * texts of its two buttons, and whether it asks for a password change.
 */
public class LoginMsgsEntity {

    /**
     * These are protected, so a subclass or another class of this package can still change them
     * after construction.
     */
    protected String title, firstLbl, secLbl, firstBtnText, secndBntText;
    protected boolean changePassword;

    /**
     * Stores the values without checks; swapping two string arguments swaps those texts on the
     * box.
     */
    public LoginMsgsEntity(String title,
            String firstLbl,
            String secLbl,
            String firstBtnText,
            String secndBntText,
            boolean changePassword) {
        this.title = title;
        this.firstLbl = firstLbl;
        this.secLbl = secLbl;
        this.firstBtnText = firstBtnText;
        this.secndBntText = secndBntText;
        this.changePassword = changePassword;
    }

    // ---------------------------------------------------------------------
    public String getTitle() {
        return title;
    }

    // ---------------------------------------------------------------------
    public String getFirstLbl() {
        return firstLbl;
    }

    // ---------------------------------------------------------------------
    public String getSecLbl() {
        return secLbl;
    }

    // ---------------------------------------------------------------------
    public String getFirstBtnText() {
        return firstBtnText;
    }

    // ---------------------------------------------------------------------
    public String getSecndBntText() {
        return secndBntText;
    }

    // ---------------------------------------------------------------------
    public boolean isChangePassword() {
        return changePassword;
    }
}
