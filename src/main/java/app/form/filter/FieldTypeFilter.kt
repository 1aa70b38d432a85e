/*
 * Tests form field values by type and maps fixed names to enum constants, all inside one function
 * class whose integer kind picks the behaviour. Each companion property is a shared instance fixed
 * to one kind, usable anywhere an (Any?) -> Any? is expected. A call returns either a Boolean from
 * an is-check or an enum constant or null from a name lookup, so callers must cast the result.
 * Several kinds repeat the same type test under different property names.
 */
package app.form.filter

import kotlin.jvm.internal.Lambda

// One class serving several predicates and string parsers, chosen by kind.
class FieldTypeFilter(arity: Int, val kind: Int) :
    Lambda<Any?>(arity), (Any?) -> Any? {

    /**
     * The kind is read on every call. Kind 29, and any value outside 0..28, falls to the else
     * branch and tests for Container. A null argument gives false for every is-check.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> p1 is Checkable
        1 -> p1 is Labelled
        2 -> p1 is Container
        3 -> p1 is Panel
        4 -> p1 is Button
        5 -> p1 is Spinner
        6 -> p1 is TextInputType
        7 -> p1 is Container
        8 -> p1 is Panel
        9 -> p1 is Labelled
        // Any non-String argument, null included, makes this cast throw instead of returning null.
        // Matching is exact, so "email" gives EMAIL but "Email" gives null.
        10 -> when (p1 as String) {
            "single_line_text" -> TextInputType.SINGLE_LINE_TEXT
            "multi_line_text" -> TextInputType.MULTI_LINE_TEXT
            "phone" -> TextInputType.PHONE
            "number" -> TextInputType.NUMBER
            "email" -> TextInputType.EMAIL
            "uri" -> TextInputType.URI
            "password" -> TextInputType.PASSWORD
            else -> null
        }
        11 -> p1 is Container
        12 -> p1 is Panel
        13 -> p1 is Button
        14 -> p1 is Spinner
        15 -> p1 is TextInputType
        16 -> p1 is Container
        17 -> p1 is Panel
        18 -> p1 is Labelled
        // Only the exact names "none" and "single" map to a constant; every other string yields
        // null.
        19 -> when (p1 as String) {
            "none" -> VisibilityMode.NONE
            "single" -> VisibilityMode.SINGLE
            else -> null
        }
        20 -> p1 is Divider
        21 -> p1 is Divider
        22 -> p1 is Divider
        23 -> p1 is Divider
        24 -> p1 is Container
        25 -> p1 is Panel
        26 -> p1 is Orientation
        27 -> p1 is Labelled
        // For example, "vertical" gives VERTICAL, while "VERTICAL" or "" gives null.
        28 -> when (p1 as String) {
            "horizontal" -> Orientation.HORIZONTAL
            "vertical" -> Orientation.VERTICAL
            else -> null
        }
        else -> p1 is Container
    }

    companion object {
        /**
         * These instances are built once when the class initialises. Arity 1 matches the single
         * parameter of invoke. Each kind from 0 to 29 is used by exactly one property, although
         * they are not listed in kind order.
         */
        val isContainerFifth: Function1<Any?, Any?> = FieldTypeFilter(1, 24)
        val isPanelFifth: Function1<Any?, Any?> = FieldTypeFilter(1, 25)
        val isOrientation: Function1<Any?, Any?> = FieldTypeFilter(1, 26)
        val isLabelledFourth: Function1<Any?, Any?> = FieldTypeFilter(1, 27)
        val orientation: Function1<Any?, Any?> = FieldTypeFilter(1, 28)
        /**
         * Kind 29 has no branch of its own and reaches the else case.
         */
        val isContainerDefault: Function1<Any?, Any?> = FieldTypeFilter(1, 29)
        val isCheckable: Function1<Any?, Any?> = FieldTypeFilter(1, 0)
        val isLabelled: Function1<Any?, Any?> = FieldTypeFilter(1, 1)
        val isContainer: Function1<Any?, Any?> = FieldTypeFilter(1, 2)
        val isPanel: Function1<Any?, Any?> = FieldTypeFilter(1, 3)
        val isButton: Function1<Any?, Any?> = FieldTypeFilter(1, 4)
        val isSpinner: Function1<Any?, Any?> = FieldTypeFilter(1, 5)
        val isTextInputType: Function1<Any?, Any?> = FieldTypeFilter(1, 6)
        val isContainerSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 7)
        val isPanelSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 8)
        val isLabelledSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 9)
        val isButtonSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 13)
        val isTextInputTypeSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 15)
        val isContainerFourth: Function1<Any?, Any?> = FieldTypeFilter(1, 16)
        val isPanelFourth: Function1<Any?, Any?> = FieldTypeFilter(1, 17)
        val isLabelledThird: Function1<Any?, Any?> = FieldTypeFilter(1, 18)
        val isSpinnerSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 14)
        val isContainerThird: Function1<Any?, Any?> = FieldTypeFilter(1, 11)
        val isPanelThird: Function1<Any?, Any?> = FieldTypeFilter(1, 12)
        val isDivider: Function1<Any?, Any?> = FieldTypeFilter(1, 20)
        val isDividerSecond: Function1<Any?, Any?> = FieldTypeFilter(1, 21)
        val isDividerThird: Function1<Any?, Any?> = FieldTypeFilter(1, 22)
        val isDividerFourth: Function1<Any?, Any?> = FieldTypeFilter(1, 23)
        val visibilityMode: Function1<Any?, Any?> = FieldTypeFilter(1, 19)
        /**
         * Kind 10 is the text-input-type parser, the counterpart of kinds 19 and 28.
         */
        val textInputType: Function1<Any?, Any?> = FieldTypeFilter(1, 10)
    }
}
