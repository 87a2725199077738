package com.dornelin.spacetime.bean

/** The search screens name the user bean User2; it is the same class as User. */
typealias User2 = User
