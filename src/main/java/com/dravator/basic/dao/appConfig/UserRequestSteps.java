package com.dravator.basic.dao.appConfig;

import com.dravator.basic.dao.model.response.user.PhoneListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * The user requests' stream steps, by number: 15 to 20 answer a failed request with an empty value
 * of its kind, so that a zip of it still emits (15, 16, 18 a list, 17 and 20 a map, 19 a phone
 * list); 21 joins two lists; 22 takes the token out of a media token answer, or fails with the
 * answer's message.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UserRequestSteps implements Function, BiFunction {

    private final int step;

    public UserRequestSteps(int step) {
        this.step = step;
    }

    @Override
    public Object apply(Object value) {
        switch (step) {
            case 15:
            case 16:
            case 18:
                return Observable.just(new ArrayList<String>());
            case 17:
            case 20:
                return Observable.just(new HashMap<String, Object>());
            case 19:
                return Observable.just(new PhoneListResponse());
            case 22:
                Object token = ((Map) value).get("token");
                return token == null ? Observable.error(new IllegalStateException(String.valueOf(((Map) value).get("msg"))))
                        : Observable.just(token.toString());
            default:
                throw new IllegalStateException("no step " + step);
        }
    }

    @Override
    public Object apply(Object first, Object second) {
        List<String> joined = new ArrayList<>((List<String>) first);
        joined.addAll((List<String>) second);
        return joined;
    }
}
