/*
 * Read-only client data rebuilt from stored preferences, with the full name joined from first and
 * last name.
 */
package co.ixnorio.model;

public class User {

    private final long _clientId;
    private final String _firstName;
    private final String _lastName;
    private final String _email;
    private final String _phone;

    public User(long clientId, String firstName, String lastName, String email, String phone) {
        _clientId = clientId;
        _firstName = firstName;
        _lastName = lastName;
        _email = email;
        _phone = phone;
    }

    public long getClientId() {
        return _clientId;
    }

    public String getFullName() {
        // trim drops the joining space: with an empty last name the result is the first name
        // alone; both empty give an empty string.
        return (_firstName + " " + _lastName).trim();
    }

    public String getEmail() {
        return _email;
    }

    public String getPhone() {
        return _phone;
    }
}
