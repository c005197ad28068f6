package com.braratia.timevalley.service.task;

/**
 * Callbacks HttpTask calls after a request, each carrying that request's id.
 */
public interface HttpTaskListener {
	void onSuccess(int id, String message);

	void onException(int id, String message);

}
