package com.symedex.koodler.ui;
