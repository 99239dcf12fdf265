/*
 * A staff member as the server sends it: name, position and e-mail.
 */
package com.branelor.harveyil.staff.retrofit_models;

public class StaffMember {

    private String name;
    private String position;
    private String email;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }
}
