/*
 * Runs each stored text rule against an input's current text once the text has changed, passing
 * the owner, editor and config captured at construction to TextInputBinder.applyRule.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

import core.DivContainerView;
import input.TextInputBinder;
import rules.TextRule;
import widgets.TextInputView;

public final class TextWatcherBinder implements TextWatcher {

    public final List items;
    public final TextInputBinder owner;
    public final TextInputView editor;
    public final DivContainerView config;

    public TextWatcherBinder(TextInputBinder owner, DivContainerView config, TextInputView editor, ArrayList items) {
        this.items = items;
        this.owner = owner;
        this.editor = editor;
        this.config = config;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A null Editable skips every rule; otherwise the rules run in list order, and an empty
        // list does nothing.
        if (editable != null) {
            for (TextRule rule : (List<TextRule>) items) {
                TextInputView editor = this.editor;
                // The text is read from the editor on each pass instead of from the Editable, so
                // each rule receives the editor's text at the moment it runs.
                TextInputBinder.applyRule(
                        owner,
                        rule,
                        String.valueOf(editor.getText()),
                        editor,
                        config);
            }
        }
    }

    /**
     * Before-change and during-change events do nothing; only afterTextChanged applies rules.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
