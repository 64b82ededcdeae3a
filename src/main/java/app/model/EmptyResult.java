/*
 * Adds no fields, so it carries only the inherited result code and message.
 */
package app.model;

public final class EmptyResult extends ResultData
{
}
