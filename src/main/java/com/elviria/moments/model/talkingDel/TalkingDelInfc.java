/*
 * Type through which TalkingDelIP calls the delete logic; it adds no methods.
 */
package com.elviria.moments.model.talkingDel;

import com.elviria.moments.models.ModelBaseInfc;

public interface TalkingDelInfc extends ModelBaseInfc {
}
