/*
 * Plain mutable holder for a title, a subtitle and an untyped List of items; fields start null,
 * and setItems keeps the caller's list itself, so later changes to that list show through
 * getItems.
 */
package com.kh.headgps.android.channel;

import java.util.List;

public final class ListHolder
{
    private String title;
    private String subtitle;
    private List items;

    public final List getItems()
    {
        return this.items;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setItems(List items)
    {
        this.items = items;
    }

    public final String getSubtitle()
    {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }
}
