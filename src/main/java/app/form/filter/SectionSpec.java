/*
 * Holds one SectionModel, the section field, as a ViewNode subtype.
 */
package app.form.filter;

public final class SectionSpec extends ViewNode {
    public final SectionModel section;

    public SectionSpec(SectionModel section) {
        this.section = section;
    }
}
