/*
 * One page of staff members; the base class carries the page count.
 */
package com.branelor.harveyil.staff.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class StaffResponse extends BasePaginationResponse {

    private ArrayList<StaffMember> staff;

    public ArrayList<StaffMember> getStaff() {
        return staff;
    }
}
