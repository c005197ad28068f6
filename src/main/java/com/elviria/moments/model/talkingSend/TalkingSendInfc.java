/*
 * Type through which TalkingSendIP calls the send logic; it adds no methods.
 */
package com.elviria.moments.model.talkingSend;

import com.elviria.moments.models.ModelBaseInfc;

public interface TalkingSendInfc extends ModelBaseInfc {
}
