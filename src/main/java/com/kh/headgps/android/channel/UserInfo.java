/*
 * Plain mutable holder for one user's display name, address, description and icon; every field
 * starts null and each setter stores its argument as given, with no checks.
 */
package com.kh.headgps.android.channel;

import android.graphics.Bitmap;

public final class UserInfo
{
    private String displayName;
    private String address;
    private String description;
    private Bitmap icon;

    public final String getDisplayName()
    {
        return this.displayName;
    }

    /**
     * Keeps the caller's Bitmap itself, so getIcon returns that same object and recycling it
     * elsewhere affects this holder too.
     */
    public final void setIcon(Bitmap bitmap)
    {
        this.icon = bitmap;
    }

    public final void setDisplayName(String name)
    {
        this.displayName = name;
    }

    public final String getAddress()
    {
        return this.address;
    }

    public final void setAddress(String address)
    {
        this.address = address;
    }

    public final String getDescription()
    {
        return this.description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final Bitmap getIcon()
    {
        return this.icon;
    }
}
