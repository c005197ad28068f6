package com.obtelor.android.project.readKids.service;

parcelable PresenceAdapter;
