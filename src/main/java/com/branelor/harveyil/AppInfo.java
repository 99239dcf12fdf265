/*
 * Holds the app's selected school, section, filter and title stack in static fields and pushes
 * every change to listener lists. Setting the school list picks a current school; changing school
 * can pick a matching section; changing section pushes its name as a title and selects its first
 * filter without telling filter listeners. Each subscribe call adds a listener and replays the
 * current value at once, some only when that value is non-null. Listeners stay registered until
 * the matching unsubscribe call.
 */
package com.branelor.harveyil;

import com.branelor.harveyil.enums.SectionType;
import com.branelor.harveyil.managers.SharedPreferencesManager;
import com.branelor.harveyil.models.Filter;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.models.Section;
import com.branelor.harveyil.settings.retrofit_models.NotificationGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppInfo {
    public static List<School> SCHOOLS = new ArrayList<>();
    public static List<String> LANGUAGES = new ArrayList<>();
    public static School CURRENT_SCHOOL;
    public static Section CURRENT_SECTION;
    public static SectionType CURRENT_SECTION_TYPE;
    /**
     * Used as a stack: the last entry is the title on show. setFragmentTitle pushes,
     * popFragmentTitle pops, and a null section clears it.
     */
    public static ArrayList<String> FRAGMENT_TITLES = new ArrayList<>();
    public static Filter CURRENT_FILTER;
    public static ArrayList<NotificationGroup> NOTIFICATION_GROUPS;

    /**
     * Setters iterate these lists directly, so a callback that subscribes or unsubscribes on the
     * same list while being notified can throw ConcurrentModificationException.
     */
    private static List<OnItemUpdatedCallback<List<School>>> schoolsUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<School>> currentSchoolUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<Section>> currentSectionUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<Filter>> currentFilterUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<String>> currentFragmentTitleChangedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<Boolean>> isFCMTokenSentToServerCallbacks = new ArrayList<>();

    /**
     * A null list is ignored. Listeners get the new list before a school is chosen. A saved
     * default id wins if it is positive and present, e.g. default 7 with ids [3, 7] selects 7.
     * Otherwise the first school is used only when none is current, so an existing school is kept
     * even if absent from the new list. Passing false leaves the section alone. An empty list with
     * no current school makes get(0) throw IndexOutOfBoundsException.
     */
    public static void setSchools(List<School> schools) {
        if (schools != null) {
            SCHOOLS = schools;

            for (OnItemUpdatedCallback<List<School>> callback : schoolsUpdatedCallbacks)
                callback.onItemUpdated(SCHOOLS);

            int defaultSchoolId = SharedPreferencesManager.getInstance().getDefaultSchoolId();

            if (defaultSchoolId > 0) {
                for (School school : SCHOOLS) {
                    if (school.getId() == defaultSchoolId) {
                        setCurrentSchool(school, false);
                        break;
                    }
                }
            }

            if (CURRENT_SCHOOL == null) {
                setCurrentSchool(SCHOOLS.get(0), false);
            }
        }
    }

    public static void subscribeToSchools(OnItemUpdatedCallback<List<School>> callback) {
        schoolsUpdatedCallbacks.add(callback);
        if (SCHOOLS != null)
            callback.onItemUpdated(SCHOOLS);
    }

    public static void unsubscribeFromSchools(OnItemUpdatedCallback<List<School>> callback) {
        schoolsUpdatedCallbacks.remove(callback);
    }

    public static void setCurrentSchool(School currentSchool) {
        setCurrentSchool(currentSchool, true);
    }

    /**
     * Listeners fire only when the id differs, so re-setting the same school is silent. When the
     * ids match, CURRENT_SCHOOL keeps the old object, so the matching loop reads the argument's
     * sections while the fallback reads the stored school's. A school with no custom sections
     * makes the fallback get(0) throw.
     */
    public static void setCurrentSchool(School currentSchool, boolean setDefaultSection) {
        if (CURRENT_SCHOOL == null || currentSchool.getId() != CURRENT_SCHOOL.getId()) {
            CURRENT_SCHOOL = currentSchool;

            for (OnItemUpdatedCallback<School> callback : currentSchoolUpdatedCallbacks)
                callback.onItemUpdated(CURRENT_SCHOOL);
        }

        if (setDefaultSection) {
            boolean sectionSet = false;

            // Keeps the user in the same kind of section across schools: a section matches only on
            // both icon type and name. An icon that names no SectionType constant matches none.
            if (CURRENT_SECTION != null) {
                for (Section section : currentSchool.getCustom_sections()) {
                    // Locale.ENGLISH keeps the upper-casing independent of the device locale.
                    // Example: type NEWS against icon "news" gives "NEWS", a match, and the names
                    // are then compared.
                    if (CURRENT_SECTION_TYPE.name().equals(section.getIcon().toUpperCase(Locale.ENGLISH))) {
                        if (CURRENT_SECTION.getName().contentEquals(section.getName())) {
                            setCurrentSection(section);
                            sectionSet = true;
                            break;
                        }
                    }
                }
            }

            if (!sectionSet) {
                // If this first section's icon is not a SectionType name, setCurrentSection
                // returns early and the previous section stays.
                setCurrentSection(CURRENT_SCHOOL.getCustom_sections().get(0));
            }
        }
    }

    public static void subscribeToCurrentSchool(OnItemUpdatedCallback<School> callback) {
        currentSchoolUpdatedCallbacks.add(callback);

        if (CURRENT_SCHOOL != null)
            callback.onItemUpdated(CURRENT_SCHOOL);
    }

    public static void unsubscribeFromCurrentSchool(OnItemUpdatedCallback<School> callback) {
        currentSchoolUpdatedCallbacks.remove(callback);
    }

    /**
     * A null section clears the section, its type and the whole title stack. No listener is
     * notified, and the filter is left as it was.
     */
    public static void setCurrentSection(Section currentSection) {
        if (currentSection == null) {
            CURRENT_SECTION = null;
            CURRENT_SECTION_TYPE = null;
            FRAGMENT_TITLES.clear();
            return;
        }

        // We don't want to submit repeated events.
        if (CURRENT_SECTION == null || currentSection.getId() != CURRENT_SECTION.getId()) {
            // The type is parsed before CURRENT_SECTION is assigned, so a section whose icon is not
            // a SectionType name is ignored and leaves the old section in place.
            try {
                CURRENT_SECTION_TYPE = SectionType.valueOf(currentSection.getIcon().toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                return;
            }
            CURRENT_SECTION = currentSection;

            // A title is pushed on every section change, so titles build up until popped or
            // cleared.
            setFragmentTitle(CURRENT_SECTION.getName());
            // Takes the first filter, or null when there are none. False suppresses filter
            // listeners, so section listeners below already see the new filter when notified.
            setCurrentFilter(CURRENT_SECTION.getSection_filters() != null && !CURRENT_SECTION.getSection_filters().isEmpty() ? CURRENT_SECTION.getSection_filters().get(0) : null, false);

            for (OnItemUpdatedCallback<Section> callback : currentSectionUpdatedCallbacks)
                callback.onItemUpdated(CURRENT_SECTION);
        }
    }

    public static void subscribeToCurrentSection(OnItemUpdatedCallback<Section> callback) {
        currentSectionUpdatedCallbacks.add(callback);

        if (CURRENT_SECTION != null)
            callback.onItemUpdated(CURRENT_SECTION);
    }

    public static void unsubscribeFromCurrentSection(OnItemUpdatedCallback<Section> callback) {
        currentSectionUpdatedCallbacks.remove(callback);
    }

    public static void setCurrentFilter(Filter currentFilter) {
        setCurrentFilter(currentFilter, true);
    }

    /**
     * A null on either side always counts as a change, so null to null reassigns and notifies
     * again. Otherwise ids decide: current id 4 and new id 4 do nothing.
     */
    public static void setCurrentFilter(Filter currentFilter, boolean shouldNotify) {
        if (CURRENT_FILTER == null || currentFilter == null || CURRENT_FILTER.getId() != currentFilter.getId()) {
            CURRENT_FILTER = currentFilter;

            if (shouldNotify) {
                for (OnItemUpdatedCallback<Filter> callback : currentFilterUpdatedCallbacks)
                    callback.onItemUpdated(CURRENT_FILTER);
            }
        }
    }

    public static void subscribeToCurrentFilter(OnItemUpdatedCallback<Filter> callback) {
        currentFilterUpdatedCallbacks.add(callback);
        // Unlike the other subscriptions, this one replays even a null filter.
        callback.onItemUpdated(CURRENT_FILTER);
    }

    public static void unsubscribeFromCurrentFilter(OnItemUpdatedCallback<Filter> callback) {
        currentFilterUpdatedCallbacks.remove(callback);
    }

    public static void setFragmentTitle(String title) {
        FRAGMENT_TITLES.add(title);

        for (OnItemUpdatedCallback<String> callback : currentFragmentTitleChangedCallbacks)
            callback.onItemUpdated(title);
    }

    /**
     * Needs at least two titles. With one, the removal leaves the list empty and get(-1) throws.
     * With none, remove(-1) throws.
     */
    public static void popFragmentTitle() {
        FRAGMENT_TITLES.remove(FRAGMENT_TITLES.size() - 1);

        for (OnItemUpdatedCallback<String> callback : currentFragmentTitleChangedCallbacks)
            callback.onItemUpdated(FRAGMENT_TITLES.get(FRAGMENT_TITLES.size() - 1));
    }

    public static void subscribeToCurrentFragmentTitle(OnItemUpdatedCallback<String> callback) {
        currentFragmentTitleChangedCallbacks.add(callback);
        if (!FRAGMENT_TITLES.isEmpty())
            callback.onItemUpdated(FRAGMENT_TITLES.get(FRAGMENT_TITLES.size() - 1));
    }

    public static void unsubscribeFromCurrentFragmentTitle(OnItemUpdatedCallback<String> callback) {
        currentFragmentTitleChangedCallbacks.remove(callback);
    }

    /**
     * Reports false to listeners without changing the stored flag. New subscribers read that flag
     * from SharedPreferencesManager instead.
     */
    public static void notifyFCMTokenChanged() {
        for (OnItemUpdatedCallback<Boolean> callback : isFCMTokenSentToServerCallbacks)
            callback.onItemUpdated(false);
    }

    public static void subscribeToIsFCMTokenSentToServer(OnItemUpdatedCallback<Boolean> callback) {
        isFCMTokenSentToServerCallbacks.add(callback);
        callback.onItemUpdated(SharedPreferencesManager.getInstance().isFcmTokenSentToServer());
    }

    public static void unsubscribeFromIsFCMTokenSentToServer(OnItemUpdatedCallback<Boolean> callback) {
        isFCMTokenSentToServerCallbacks.remove(callback);
    }

    public interface OnItemUpdatedCallback<T> {
        void onItemUpdated(T item);
    }
}
