package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Crosswalk web engine's navigation history (no registry serves Crosswalk): the
 * pages loaded into one XWalkView and the one shown. Loading a page drops the entries ahead of the
 * current one; navigate moves through the entries and loads the page reached again.
 */
public class XWalkNavigationHistory {

    public enum Direction { BACKWARD, FORWARD }

    private final XWalkView view;
    private final List<XWalkNavigationItem> items = new ArrayList<>();
    private int current = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    void add(String url) {
        items.subList(current + 1, items.size()).clear();
        items.add(new XWalkNavigationItem(url));
        current = items.size() - 1;
    }

    public int size() {
        return items.size();
    }

    public int getCurrentIndex() {
        return current;
    }

    /** null when index is outside the history. */
    public XWalkNavigationItem getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public boolean canGoBack() {
        return current > 0;
    }

    /** Does nothing when the step leads outside the history. */
    public void navigate(Direction direction, int steps) {
        int target = current + (direction == Direction.BACKWARD ? -steps : steps);
        if (target < 0 || target >= items.size()) {
            return;
        }
        current = target;
        view.loadPage(items.get(current).getUrl(), true);
    }

    /** Keeps only the page shown, as a view that has a page still shows it. */
    public void clear() {
        if (current < 0) {
            return;
        }
        XWalkNavigationItem shown = items.get(current);
        items.clear();
        items.add(shown);
        current = 0;
    }
}
