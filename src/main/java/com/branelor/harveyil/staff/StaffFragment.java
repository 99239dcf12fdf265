/*
 * Shows a paged staff list, each row with the member's name over their position and e-mail. A tap
 * on a member who has an address opens an e-mail app addressed to them. Page 1 is requested in
 * refreshListItems, and its callback passes the total page count to the adapter. The adapter
 * fetches each next page itself through getNextPage, using currentPage + 1 and the same filter id.
 */
package com.branelor.harveyil.staff;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.staff.retrofit_models.StaffMember;
import com.branelor.harveyil.staff.retrofit_models.StaffResponse;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewAdapter;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class StaffFragment extends BasePaginationFragment<StaffResponse, StaffMember> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<StaffResponse, StaffMember> getListAdapter() {
        return new TitleDetailPaginationAdapter<StaffResponse, StaffMember>(getActivity()) {
            @Override
            protected String getTitle(StaffMember staffMember) {
                return staffMember.getName();
            }

            @Override
            protected String getDetail(StaffMember staffMember) {
                // Two detail lines joined by a newline. By Java string concatenation, a missing
                // position or e-mail shows as the text "null", for example "Teacher\nnull".
                return staffMember.getPosition() + "\n" + staffMember.getEmail();
            }

            @Override
            protected ArrayList<StaffMember> getPageItems(StaffResponse response) {
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<StaffResponse> callback) {
                // Asks for the page after the adapter's last loaded one, for example page 3 after
                // page 2.
                RestClient.getStaff(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<StaffResponse> callback) {
        // A refresh always starts again at page 1.
        RestClient.getStaff(filterId, 1, callback);
    }

    @Override
    protected ArrayList<StaffMember> getListItemsFromRequestResponse(StaffResponse response) {
        // Both the first page and the adapter's later pages read their items through this method.
        return response.getStaff();
    }

    @Override
    protected void initUI() {
        super.initUI();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem takes the adapter position the listener was given.
                StaffMember staffMember = adapter.getItem(position);
                // As in LiveFeedFragment, an e-mail address goes to an e-mail app.
                if (staffMember.getEmail() != null) {
                    // ACTION_SENDTO with a mailto: URI is answered only by apps that send messages
                    // to an address.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + staffMember.getEmail()));
                    // startActivity throws ActivityNotFoundException when no installed app takes
                    // the intent.
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        // No email app: the row does nothing.
                    }
                }
            }
        });
    }
}
