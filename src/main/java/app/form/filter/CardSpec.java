/*
 * Holds one CardModel, the card field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class CardSpec extends ComponentNode {
    public final CardModel card;

    public CardSpec(CardModel card) {
        this.card = card;
    }
}
