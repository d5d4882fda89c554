/*
 * Callback contract: pre before a task runs, post with its authentication outcome.
 */
package com.ralnotix.optimise.constants;

public interface Async {
    void pre(AsyncType asyncType);
    void post(AsyncType asyncType, boolean authenticated);
}
