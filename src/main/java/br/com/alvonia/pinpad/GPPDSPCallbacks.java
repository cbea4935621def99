/*
 * Declares display callbacks; MenuStart gets a mutable AtomicLong for the menu id, MenuShow a
 * plain long.
 */
package br.com.alvonia.pinpad;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public interface GPPDSPCallbacks {

    void Clear();
    void Text(long pID, String text, String align);
    int MenuShow(long menuId, List<String> items, int timeout);
    int MenuStart(String title, AtomicLong menuId);
}
