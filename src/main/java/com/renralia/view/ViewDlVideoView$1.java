package com.renralia.view;
