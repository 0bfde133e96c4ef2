/*
 * Holds one account's username, password, email and phone as plain mutable properties with no
 * checks; ProductGroup collects these in a list.
 */
package www.esound.feimaoguanjia.entity;

/**
 * Getters return fields as stored, so a value never set comes back null rather than an empty
 * string.
 */
public class AccountInfo2 {
    private String username;
    private String password;
    private String email;
    private String phone;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
