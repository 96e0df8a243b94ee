package com.lanlera.callscreen.themes.contactlog;

import java.util.Date;

import avatar.ColorGenerator;

/**
 * One call of the phone's call log, as the recents lists show it. The values come as the call log
 * holds them, any of them possibly missing; prepare() fills in the missing ones before they are
 * read.
 */
public class ContactLogItem {
    private Long id;
    private String number;
    private String name;
    private Integer type;
    private Long date;
    private Integer duration;
    private Integer itemId;
    private Integer color;

    /**
     * id: the call log row's _ID; name: the contact name the call log cached; type: a
     * CallLog.Calls.*_TYPE; date: when the call started, in ms; duration: in seconds; itemId: the
     * position in the whole call log; color: the avatar colour.
     */
    public ContactLogItem(Long id, String number, String name, Integer type, Long date,
            Integer duration, Integer itemId, Integer color) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.itemId = itemId;
        this.color = color;
    }

    /**
     * Fills in what the call log left out: no name is "", no id or position is -1, no type, time
     * or duration is 0, and the colour follows the number. Runs once; the number stays null when
     * the call has none.
     */
    public synchronized void prepare() {
        if (id == null) id = -1L;
        if (name == null) name = "";
        if (type == null) type = 0;
        if (date == null) date = 0L;
        if (duration == null) duration = 0;
        if (itemId == null) itemId = -1;
        if (color == null) color = ColorGenerator.generate(number == null ? 0 : number.hashCode(), true);
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Date getDate() {
        return new Date(date);
    }

    /**
     * How long the call lasted, in seconds.
     */
    public int getCallTime() {
        return duration;
    }

    public int getItemId() {
        return itemId;
    }

    public int getColor() {
        return color;
    }
}
