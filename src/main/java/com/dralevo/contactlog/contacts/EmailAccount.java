package com.dralevo.contactlog.contacts;

/**
 * One e-mail address of a contact with the name of its kind.
 */
public class EmailAccount {
    private final String email;
    private final String emailType;

    public EmailAccount(String email, String emailType) {
        this.email = email == null ? "" : email;
        this.emailType = emailType;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The kind as the user reads it ("Home", "Work", or the user's own label).
     */
    public String getEmailType() {
        return emailType;
    }
}
