/*
 * Keeps call wrappers in a LinkedHashMap keyed by their id, so iteration follows insertion order
 * and sets which match the lookups return first. Most queries walk a snapshot list from getAll.
 * add and remove are synchronized, but the read methods are not.
 */
package com.lanlera.callscreen.themes.call;

import android.telecom.Call;

import com.dralevo.util23.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class CallList {

    /**
     * Because it is a LinkedHashMap, the positions used by getAt are the order in which ids were
     * first added.
     */
    public final LinkedHashMap<String, Call2> calls = new LinkedHashMap<>();

    /**
     * 取得指定call
     *
     * @param key 关键字
     */
    public Optional<Call2> findById(String key) {
        // An unknown key gives an empty Optional instead of null.
        return Optional.ofNullable(calls.get(key));
    }

    /**
     * 找到 active call
     */
    public Optional<Call2> findActive() {
        for (Call2 call : calls.values()) {
            // Returns the first call, in insertion order, that is both active and connected.
            if (call.isActive() && call.isConnected()) {
                return Optional.of(call);
            }
        }

        return Optional.empty();
    }

    public Optional<Call2> findByTelecomCall(Call telecomCall) {
        for (Call2 call : getAll()) {
            if (call.getTelecomCall().equals(telecomCall)) {
                return Optional.of(call);
            }
        }

        return Optional.empty();
    }

    /**
     * 找到已连接的 call
     */
    public List<Call2> getConnected() {
        List<Call2> connected = new ArrayList<>();
        for (Call2 call : getAll()) {
            if (call.isConnected()) {
                connected.add(call);
            }
        }
        return connected;
    }

    public Optional<Call2> findByState(Call2.CallState state) {
        for (Call2 call : getAll()) {
            if (call.getState() == state) {
                return Optional.of(call);
            }
        }
        return Optional.empty();
    }

    /**
     * 找到等待中的call
     */
    public List<Call2> getPending() {
        List<Call2> pending = new ArrayList<>();
        for (Call2 call : getAll()) {
            // A pending call is one that is neither disconnected nor connected.
            if (!call.isDisconnected() && !call.isConnected())
                pending.add(call);
        }
        return pending;
    }

    public List<Call2> getByState(Call2.CallState state) {
        List<Call2> ret = new ArrayList<>();
        for (Call2 call : getAll()) {
            if (call.getState().equals(state))
                ret.add(call);
        }
        return ret;
    }

    public boolean hasState(Call2.CallState state) {
        for (Call2 call : getAll()) {
            if (call.getState() == state)
                return true;
        }
        return false;
    }

    public synchronized void remove(Call2 call) {
        // if the id is not registered, remove every entry that wraps the same telecom call
        if (calls.containsKey(call.getId()))
            calls.remove(call.getId());
        else {
            // values() is a live view, so removing from it deletes map entries; the loop runs over
            // a getAll copy, so removal does not break the iteration.
            Collection<Call2> c = calls.values();
            for (Call2 call2: getAll()) {
                if (call2.getTelecomCall().equals(call.getTelecomCall())) {
                    c.remove(call2);
                }
            }
        }
    }

    public synchronized void add(Call2 call) {
        // A put with an existing id replaces the wrapper but keeps that id's original position in
        // the order.
        calls.put(call.getId(), call);
    }

    public List<Call2> getAll() {
        return new ArrayList<>(calls.values());
    }

    public Call2 getAt(int pos) {
        // Throws IndexOutOfBoundsException when pos is outside 0 to size() - 1.
        return new ArrayList<>(calls.values()).get(pos);
    }

    public int size() {
        return calls.size();
    }
}
