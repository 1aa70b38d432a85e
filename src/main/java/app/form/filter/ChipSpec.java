/*
 * Holds one ChipModel, the chip field, as a LabelNode subtype.
 */
package app.form.filter;

public final class ChipSpec extends LabelNode {
    public final ChipModel chip;

    public ChipSpec(ChipModel chip) {
        this.chip = chip;
    }
}
