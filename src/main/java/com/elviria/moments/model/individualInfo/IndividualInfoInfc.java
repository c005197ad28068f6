/*
 * Adds nothing to ModelBaseInfc; it is the type of the proxy that IndividualInfoLogic.getInfc
 * returns.
 */
package com.elviria.moments.model.individualInfo;

import com.elviria.moments.models.ModelBaseInfc;

public interface IndividualInfoInfc extends ModelBaseInfc{
	
}
