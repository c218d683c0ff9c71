/*
 * Walks a view hierarchy depth-first and reads it back for tests, either as a list of texts or as
 * an indented outline. Both recursive helpers share one visibility rule: a view that is not
 * VISIBLE is skipped together with its whole subtree. Children are visited in child-index order,
 * after their parent.
 */
package com.dalmevel.gycloud.testing;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Writes the visible views under a root, with their ids and texts, one per line. */
public final class ViewTree {
    private ViewTree() {
    }

    /** The texts of the visible TextViews under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view returns before its children are visited, so nothing below it
        // is collected, even if those children are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText are TextView subclasses, so their labels and typed texts are
        // collected too; an empty text is added as an empty string.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Two spaces per level: the root gets none, and a grandchild at depth 2 gets four.
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws NotFoundException for an id that is not in the
            // resources, for example a generated one, so the raw number is written instead.
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        // Empty texts are left out, and newlines are written as backslash-n so each view stays on
        // one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text=\"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
