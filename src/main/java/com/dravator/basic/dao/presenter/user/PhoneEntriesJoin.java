package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.dao.model.response.user.PhoneListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function3;

/**
 * The user requests' step 28: joins the reporters' file, the phone
 * list and the user file into the entries whose lists hold the user's phone ("reporter", "phone",
 * "user").
 */
@SuppressWarnings("rawtypes")
public class PhoneEntriesJoin implements Function3<Map, PhoneListResponse, Map, List<String>> {

    private final String phone;

    public PhoneEntriesJoin(int step, LoginPresenter presenter, String phone) {
        this.phone = phone;
    }

    @Override
    public List<String> apply(Map reporters, PhoneListResponse phones, Map users) {
        List<String> entries = new ArrayList<>();
        if (reporters.containsKey(phone)) {
            entries.add("reporter");
        }
        if (phones.getPhones() != null && phones.getPhones().contains(phone)) {
            entries.add("phone");
        }
        if (users.containsKey(phone)) {
            entries.add("user");
        }
        return entries;
    }
}
