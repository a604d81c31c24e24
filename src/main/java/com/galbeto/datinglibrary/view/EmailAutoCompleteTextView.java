/*
 * Offers completed email addresses as the user types. setThreshold(1) starts filtering from the
 * first character. The adapter's filter builds new suggestions from the typed text instead of
 * narrowing a stored list. performFiltering runs off the main thread, and publishResults then
 * replaces the adapter's contents on the main thread.
 */
package com.galbeto.datinglibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that suggests common mail domains: while the user types, the drop-down offers
 * the typed name followed by each domain that starts with what was typed after '@'.
 */
public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * The order of this array is the order of the suggestions in the drop-down.
     */
    private static final String[] EMAIL_DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com",
            "icloud.com", "aol.com", "live.com", "msn.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(1);
        setAdapter(new EmailAdapter(getContext()));
    }

    /**
     * Builds the suggestions from the typed text on every filtering pass.
     */
    private static class EmailAdapter extends ArrayAdapter<String> {

        /**
         * A custom Filter is needed because ArrayAdapter's default filter would match stored items
         * against the text, whereas here the items are made from the text.
         */
        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> suggestions = new ArrayList<>();
                if (constraint != null) {
                    String text = constraint.toString();
                    // Only the first '@' splits the name from the domain; the domain part is
                    // lower-cased for matching, but the name keeps its case.
                    int at = text.indexOf('@');
                    String name = at < 0 ? text : text.substring(0, at);
                    String typedDomain = at < 0 ? "" : text.substring(at + 1).toLowerCase();
                    // An empty name, for example the text "@gm", gives no suggestions.
                    if (name.length() > 0) {
                        for (String domain : EMAIL_DOMAINS) {
                            if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                                suggestions.add(name + "@" + domain);
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifications are off during clear and addAll so that the list changes with a
                // single notifyDataSetChanged, and that call also turns notify-on-change back on.
                setNotifyOnChange(false);
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };

        EmailAdapter(Context context) {
            // The adapter starts empty; only the filter ever fills it.
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
