/*
 * A deprecated result that adds no fields to the inherited result code and message.
 */
package app.model;

@Deprecated
public final class LegacyResult extends ResultData
{
}
