/*
 * Orders items by their getItemForIndex strings in natural String order, returning -1 whenever
 * either string is null.
 */
package com.pelbezo.wz_client.ui.activity.game;

import java.util.Comparator;

/**
 * 城市Item比较器
*/
public class ContactItemComparator implements Comparator<ContactItemInterface> {

    @Override
    public int compare(ContactItemInterface contact1, ContactItemInterface contact2) {
        return (contact1.getItemForIndex() == null || contact2.getItemForIndex() == null ) ? -1 : contact1.getItemForIndex().compareTo(contact2.getItemForIndex());
    }

}
