package com.google.gson.internal;

import java.util.List;

import io.reactivex.functions.BiFunction;

/**
 * The user requests' step 6 (not part of Gson): whether the MD5 of the user's phone is on the
 * department mapping and on the inquiry permission mapping.
 */
public class b_2 implements BiFunction<List<String>, List<String>, boolean[]> {

    private final String phoneMd5;

    public b_2(String phoneMd5, int step) {
        this.phoneMd5 = phoneMd5;
    }

    @Override
    public boolean[] apply(List<String> department, List<String> inquiry) {
        return new boolean[]{department.contains(phoneMd5), inquiry.contains(phoneMd5)};
    }
}
