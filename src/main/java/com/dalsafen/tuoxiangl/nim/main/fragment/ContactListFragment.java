/*
 * Fills its own layout with the NIM UIKit contacts list. Once the host activity exists, a
 * ContactsFragment is given the contact_fragment container and handed to the host's addFragment.
 */
package com.dalsafen.tuoxiangl.nim.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.netease.nim.uikit.business.contact.ContactsFragment;

/**
 * 云信通讯录: hosts the IM's friends in contact_fragment; a friend opens the chat.
 */
public class ContactListFragment extends Fragment {

    private ContactsFragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.contact_fragment);
        // The host must be a BaseActivity. The field keeps whatever addFragment returns, which
        // need not be the instance built above.
        fragment = (ContactsFragment) ((BaseActivity) getActivity()).addFragment(fragment);
    }
}
