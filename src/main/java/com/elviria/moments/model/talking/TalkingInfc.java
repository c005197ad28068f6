/*
 * Marker interface for TalkingLogic's proxy, adding nothing to ModelBaseInfc.
 */
package com.elviria.moments.model.talking;

import com.elviria.moments.models.ModelBaseInfc;

public interface TalkingInfc extends ModelBaseInfc{
}
