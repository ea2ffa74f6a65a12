package net.fenrezo.android.core.http;

/**
 * Marks an answer class that has no RE_Result state: any answer that parses counts as success.
 */
public interface IExpectApiResult {
}
