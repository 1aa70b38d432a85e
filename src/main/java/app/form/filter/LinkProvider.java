/*
 * Contract for supplying a LinkTarget plus label, description, URL and enabled expressions.
 */
package app.form.filter;

import expression.Expression;

public interface LinkProvider {

    LinkTarget target();

    Expression label();

    Expression description();

    Expression getUrl();

    Expression isEnabled();
}
