package beldavio;

/**
 * Called back by the login box with what the user typed.
 */
public interface UserLogin {
    public void setLogin(String user, String password, boolean changePassword);
}
