/*
 * Inflates the view by reflection on the binding type argument, then hands the arguments to
 * initBundle and the saved state to initWidget. Subclasses reach their views through viewBinding.
 */
package com.dravator.basic.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;

/**
 * A fragment whose view is its binding class's layout (the type argument VB, inflated by its static
 * inflate(LayoutInflater, ViewGroup, boolean)); once the view is made it reads its arguments
 * (initBundle) and sets its views up (initWidget).
 */
public abstract class BaseViewBindingFragment<VB> extends Fragment {

    public VB viewBinding;
    public Context context;
    public Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads VB from the direct superclass's type arguments. This works only when the runtime
        // class extends this class directly with a concrete binding class; otherwise the casts
        // throw.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // The binding's inflate is static, so invoke gets null as its target. Passing false
            // for attach leaves adding the root to the container to the fragment manager.
            viewBinding = (VB) type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
            return (View) type.getMethod("getRoot").invoke(viewBinding);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " is not a view binding", e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initWidget, so widgets can use values that initBundle stored.
        initBundle(getArguments());
        initWidget(savedInstanceState);
    }

    public void initBundle(Bundle arguments) {
    }

    public void initWidget(Bundle savedInstanceState) {
    }
}
