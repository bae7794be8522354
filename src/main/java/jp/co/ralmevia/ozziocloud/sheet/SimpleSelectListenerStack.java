/*
 * Keeps one LIFO stack of select listeners per SheetFragment class, keyed by the class's fully
 * qualified name, so nested sheets of the same class resolve to their most recent listener first.
 */
package jp.co.ralmevia.ozziocloud.sheet;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;

public class SimpleSelectListenerStack implements OnSheetItemListenerHolder.SelectListenerStack {

    Map<String, Stack<OnSheetItemSelectListener>> mStack = new HashMap<String, Stack<OnSheetItemSelectListener>>();

    @Override
    public OnSheetItemSelectListener popSelectListener(Class<? extends SheetFragment> fragment) {
        Stack<OnSheetItemSelectListener> stack = mStack.get(fragment.getName());
        // Returns null for a class that was never pushed; popping a stack that has been emptied
        // throws EmptyStackException.
        return stack != null ? stack.pop() : null;
    }

    @Override
    public void pushSelectListener(Class<? extends SheetFragment> fragment, OnSheetItemSelectListener onSelectListener) {
        String tag = fragment.getName();
        Stack<OnSheetItemSelectListener> stack = mStack.get(tag);
        if (stack == null) {
            stack = new Stack<OnSheetItemSelectListener>();
            mStack.put(tag, stack);
        }
        // add appends to the end of the Stack, which is its top, so it acts like push.
        stack.add(onSelectListener);
    }
}
