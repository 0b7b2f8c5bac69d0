/*
 * An Operation carrying an UpdateUserAvatar payload under an int id; it only forwards both to
 * Operation.
 */
package com.evrinex.enviromonitor.repository.operations;

import com.evrinex.enviromonitor.repository.dto.UpdateUserAvatar;

class UpdateUserAvatarOperation extends Operation<UpdateUserAvatar> {

    UpdateUserAvatarOperation(final int id, final UpdateUserAvatar temp) {
        super(id, temp);
    }

}
