package com.fentator.quwan.chat.utils.chat

/** What ChatEventConfig holds for the message list's events; no screen sets one yet. */
interface ChatEventListener
