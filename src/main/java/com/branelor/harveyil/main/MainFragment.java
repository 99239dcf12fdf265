/*
 * Hosts the action bar and a child fragment container, and swaps the container's screen whenever
 * AppInfo's current section changes. setFragment clears the child back stack and installs a
 * section's screen as its only entry; addFragment pushes further screens on top together with a
 * title. A back stack listener turns the left icon into an arrow above one entry, and then the
 * left button and backButtonPressed pop one entry instead of opening the drawer. The section and
 * title subscriptions last from setData to onDestroy, the schools subscription from onStart to
 * onStop.
 */
package com.branelor.harveyil.main;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.about_us.AboutUsFragment;
import com.branelor.harveyil.athletics.AthleticsFragment;
import com.branelor.harveyil.dining.DiningFragment;
import com.branelor.harveyil.documents.DocumentsFragment;
import com.branelor.harveyil.enums.SectionType;
import com.branelor.harveyil.events.EventsFragment;
import com.branelor.harveyil.live_feed.LiveFeedFragment;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.models.Section;
import com.branelor.harveyil.news.NewsFragment;
import com.branelor.harveyil.notifications.NotificationsFragment;
import com.branelor.harveyil.settings.SettingsFragment;
import com.branelor.harveyil.socialmedia.SocialMediaFragment;
import com.branelor.harveyil.specialsections.SpecialSectionsFragment;
import com.branelor.harveyil.staff.StaffFragment;
import com.branelor.harveyil.z_base.BaseFragment;

import java.util.List;
import java.util.Locale;

public class MainFragment extends BaseFragment {
    private TextView tv_action_bar_title;

    private FragmentManager fragmentManager;
    /**
     * Used as the left action bar icon; progress 0 draws the drawer bars and 1 the back arrow.
     */
    private DrawerArrowDrawable drawerArrowDrawable;
    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<Section> sectionUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<String> fragmentTitleChangedCallback;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.main_fragment;
    }

    public static MainFragment createNewInstance() {
        return new MainFragment();
    }

    @Override
    protected void initNonUI() {
        fragmentManager = getChildFragmentManager();

        drawerArrowDrawable = new DrawerArrowDrawable(getContext());
        drawerArrowDrawable.setColor(Color.WHITE);

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Example: setFragment leaves one entry, so the icon stays at 0; an addFragment
                // makes two and animates it to 1; popping back to one animates it to 0. Checking
                // progress first skips starting an animation when the icon already sits at its
                // target.
                if (fragmentManager.getBackStackEntryCount() > 1 && drawerArrowDrawable.getProgress() != 1.0f) {
                    ObjectAnimator.ofFloat(drawerArrowDrawable, "progress", 1.0f).start();
                } else if (fragmentManager.getBackStackEntryCount() <= 1 && drawerArrowDrawable.getProgress() != 0.0f) {
                    ObjectAnimator.ofFloat(drawerArrowDrawable, "progress", 0.0f).start();
                }
            }
        });

        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(List<School> item) {
                // The right menu button, which opens the right drawer, shows only with two or more
                // schools; a null list or one school hides it, and INVISIBLE keeps its space in
                // the layout.
                views.get(R.id.iv_action_bar_right_menu).setVisibility(item != null && item.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
            }
        };

        sectionUpdatedCallback = new AppInfo.OnItemUpdatedCallback<Section>() {
            @Override
            public void onItemUpdated(Section item) {
                setFragmentForSection();
            }
        };

        fragmentTitleChangedCallback = new AppInfo.OnItemUpdatedCallback<String>() {
            @Override
            public void onItemUpdated(String item) {
                // The title follows AppInfo's title, which addFragment sets and backButtonPressed
                // pops.
                tv_action_bar_title.setText(item);
            }
        };
    }

    @Override
    protected void linkUI() {
        tv_action_bar_title = views.getTextView(R.id.tv_action_bar_title);
    }

    @Override
    protected void initUI() {
        views.getImageView(R.id.iv_action_bar_left_menu).setImageDrawable(drawerArrowDrawable);
        ViewCompat.setElevation(views.get(R.id.ll_main_fragment_action_bar), getResources().getDimensionPixelOffset(R.dimen.margin_4));
    }

    @Override
    protected void setData() {
        // Removed in onDestroy rather than onStop, so section changes made while this fragment is
        // stopped still swap the child screen.
        AppInfo.subscribeToCurrentSection(sectionUpdatedCallback);
        AppInfo.subscribeToCurrentFragmentTitle(fragmentTitleChangedCallback);
    }

    @Override
    protected void setActions() {
        views.get(R.id.iv_action_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the icon state: above one entry the button acts as back, otherwise it
                // opens the drawer.
                if (fragmentManager.getBackStackEntryCount() > 1)
                    getPrimaryActivity().onBackPressed();
                else
                    getPrimaryActivity().openLeftDrawer();
            }
        });

        views.get(R.id.iv_action_bar_right_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPrimaryActivity().openRightDrawer();
            }
        });
    }

    /**
     * Builds a fresh fragment for the current section and installs it through setFragment, so
     * every selection rebuilds the screen and drops anything added on top.
     */
    private void setFragmentForSection() {
        // AppInfo takes only a section whose uppercased icon names a SectionType constant. A null
        // section or icon throws NullPointerException.
        // Locale.ENGLISH keeps the case mapping independent of the device language. Constants not
        // listed below leave the current screen in place.
        SectionType sectionType = SectionType.valueOf(AppInfo.CURRENT_SECTION.getIcon().toUpperCase(Locale.ENGLISH));

        // Several constants share one screen: FACULTY, DIRECTORY and STAFF all open StaffFragment,
        // and NEWS and NEWS_FEED both open NewsFragment.
        switch (sectionType) {
            case NEWS:
                setFragment(new NewsFragment());
                break;
            case ATHLETICS:
            case SPORTS:
                setFragment(new AthleticsFragment());
                break;
            case EVENTS:
                setFragment(new EventsFragment());
                break;
            case DINING:
                setFragment(new DiningFragment());
                break;
            case FACULTY:
            case DIRECTORY:
            case STAFF:
                setFragment(new StaffFragment());
                break;
            case SETTINGS:
                setFragment(new SettingsFragment());
                break;
            case ABOUT_US:
            case DOCUMENTS2:
            case ATHLETICS2:
            case EVENTS2:
            case DINING2:
            case SKYWARD:
            case DISTRICT_POLICIES:
            case HANDBOOK:
                setFragment(new AboutUsFragment());
                break;
            case GET_INVOLVED:
            case VOLUNTEER:
            case REGISTRATION_FORM:
            case STUDENT_ORGANIZATION_FORM:
            case ASK_A_QUESTION:
            case BUS_INFORMATION:
            case LUNCH_INFORMATION:
            case REPORT_A_BULLY:
            case TECH_SUPPORT:
            case CELEBRATE:
            case ASK_A_TEACHER:
            case ADMIN_QUESTIONS:
            case WEATHER_FORM:
                setFragment(new SpecialSectionsFragment());
                break;
            case NEWS_FEED:
                setFragment(new NewsFragment());
                break;
            case NOTIFICATIONS:
                setFragment(new NotificationsFragment());
                break;
            case SOCIAL_MEDIA:
                setFragment(new SocialMediaFragment());
                break;
            case LIVE_FEED:
                setFragment(new LiveFeedFragment());
                break;
            case DOCUMENTS:
                setFragment(DocumentsFragment.createNewInstance());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfo.unsubscribeFromCurrentSection(sectionUpdatedCallback);
        AppInfo.unsubscribeFromCurrentFragmentTitle(fragmentTitleChangedCallback);
        // Unsubscribing comes first, so sectionUpdatedCallback is no longer registered when the
        // section becomes null; setFragmentForSection would throw on a null section.
        AppInfo.setCurrentSection(null);
    }

    public void setFragment(Fragment fragment) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new screen becomes
        // the single entry and the count is 1 afterwards.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // commitAllowingStateLoss does not throw after the state is saved, as commit would, but
        // the change may then be lost on restore.
        fragmentManager.beginTransaction()
                .replace(getFragmentsContainerId(), fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();

        // Runs the pop and the replace now, so the back stack count and the icon listener reflect
        // the new screen before this method returns.
        fragmentManager.executePendingTransactions();
    }

    public void addFragment(Fragment fragment, String fragmentTitle) {
        // add keeps the screen below in place, so popping returns to it as it was; plain commit
        // throws if the state is already saved.
        fragmentManager.beginTransaction()
                .add(getFragmentsContainerId(), fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();

        fragmentManager.executePendingTransactions();
        // backButtonPressed pops this title when it pops the entry.
        AppInfo.setFragmentTitle(fragmentTitle);
    }

    @Override
    public boolean backButtonPressed() {
        if (!fragmentManager.getFragments().isEmpty()) {
            // The last fragment in getFragments is treated as the top one and gets the press
            // first; each child must be a BaseFragment or the cast throws ClassCastException.
            boolean isHandled = ((BaseFragment) fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1)).backButtonPressed();

            // Example: with two entries and an unhandled press, one entry and its title are popped
            // and true is returned; with only the root entry, the child's answer is returned so
            // the caller can handle back itself.
            if (fragmentManager.getBackStackEntryCount() > 1 && !isHandled) {
                fragmentManager.popBackStack();
                AppInfo.popFragmentTitle();
                return true;
            }

            return isHandled;
        } else {
            return false;
        }
    }

    private int getFragmentsContainerId() {
        return R.id.fl_main_fragment_fragments_container;
    }
}
