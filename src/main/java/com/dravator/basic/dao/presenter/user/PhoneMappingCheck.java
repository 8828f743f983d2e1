package com.dravator.basic.dao.presenter.user;

import java.util.List;

import io.reactivex.functions.BiFunction;

/**
 * The user requests' step 6: whether the MD5 of the user's phone is on the
 * department mapping and on the inquiry permission mapping.
 */
public class PhoneMappingCheck implements BiFunction<List<String>, List<String>, boolean[]> {

    private final String phoneMd5;

    public PhoneMappingCheck(String phoneMd5, int step) {
        this.phoneMd5 = phoneMd5;
    }

    @Override
    public boolean[] apply(List<String> department, List<String> inquiry) {
        return new boolean[]{department.contains(phoneMd5), inquiry.contains(phoneMd5)};
    }
}
