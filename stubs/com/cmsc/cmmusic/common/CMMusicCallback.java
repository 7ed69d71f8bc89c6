// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the callback that receives an order's outcome.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}
